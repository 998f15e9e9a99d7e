-- Runs once when the application starts, before any screen: settings, analytics, crash reports,
-- the forms folder and the database that counts the starts.
local Configuration = require "XAPIE.Configuration"
local Data = require "XAPIE.Data"
local JSON = require "XAPIE.JSON"
local Date = require "XAPIE.Date"
local DB = require "XAPIE.DB"
local LocalFileStorage = require "XAPIE.LocalFileStorage"
local Forms = require "XAPIE.Forms"
local GoogleAnalytics = require "XAPIE.GoogleAnalytics"
local HockeyApp = require "XAPIE.HockeyApp"

local settings = JSON:fromString(Data:fromResource("XAPIE/settings.json"):asString())
GoogleAnalytics:initialize(settings.analyticsId)
HockeyApp:initialize(settings.hockeyBetaId, settings.hockeyLiveId)

LocalFileStorage:createDirectory(settings.formsDirectory)
Forms:setArchiveDirectory(settings.formsDirectory)

local now = Date:fromString(os.date("%Y-%m-%d %H:%M:%S"), Date:formatStringISO8601())
local db = DB:open("news")
db:update("CREATE TABLE IF NOT EXISTS starts (id INTEGER PRIMARY KEY, started TEXT)")
db:beginTransaction()
db:update("INSERT INTO starts (started) VALUES (?)", {{value = now:format("dd.MM.yyyy HH:mm")}})
db:commit()
local starts = db:query("SELECT COUNT(*) AS n FROM starts", {})
Configuration:setInteger("starts", starts:intForColumn("n"))
starts:close()
