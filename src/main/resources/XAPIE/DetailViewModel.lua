return {
  status = {mode = "write"},
  clicked = {mode = "event"},
  longClicked = {mode = "event"}
}
