return {
  status = {mode = "write"},
  clicked = {mode = "event"}
}
