-- The root screen: fetches the news from the server named by the "serverURL" setting and opens
-- the detail screen on a tap. The detail screen fetches the news as XML, offers the news meeting
-- for the calendar, opens the news in the browser on a long tap and goes back on a tap.
local Application = require "XAPIE.Application"
local Configuration = require "XAPIE.Configuration"
local ProgressHUD = require "XAPIE.ProgressHUD"
local URLRequest = require "XAPIE.URLRequest"
local Calendar = require "XAPIE.Calendar"
local Date = require "XAPIE.Date"
local MVC = require "XAPIE.MVC"
local GoogleAnalytics = require "XAPIE.GoogleAnalytics"

local root = rootViewController
local server = Configuration:stringForKey("serverURL")
Application:toast("Start nr. " .. Configuration:integerForKey("starts"))

local hud = ProgressHUD:showProgressHUD(root, "Nyheder", "Henter nyhederne", false)
URLRequest:get(server .. "news.json"):execAsyncJSON(function(news)
  ProgressHUD:dismissProgressHUD(root, hud)
  root:setStatus(news.method .. " " .. news.path)
end, function(message)
  ProgressHUD:dismissProgressHUD(root, hud)
  Application:showError(root, message)
end)

root:onClicked(function()
  GoogleAnalytics:track("Navigation", "Detail")
  root:presentViewController("Detail", function(detail)
    Application:showInformation(detail, "Tryk for at gå tilbage")
    URLRequest:get(server .. "news.xml"):execAsyncXML(function(xml)
      detail:setStatus(xml:text(xml:firstChild("path")))
    end, function(message)
      Application:showError(detail, message)
    end)
    local meeting = Date:fromComponents(2025, 1, 6, 9, 0, 0)
    Calendar:createEntry(function() end, function() end, "Nyhedsmøde", meeting,
      meeting:dateByAddingTimeInterval(3600), {location = "Redaktionen"})
    detail:onLongClicked(function() Application:openURL(server .. "news.xml") end)
    detail:onClicked(function() MVC:popTo(root) end)
  end)
end)
