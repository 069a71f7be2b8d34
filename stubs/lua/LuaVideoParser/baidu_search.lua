-- Stand-in for the maker's Lua search module baidu_search (can't be had), reached by
-- require('baidu_search') from the registered LuaVideoParser.pkg. It reads the search results
-- page of the host in the app's "serverdomain" setting (this machine), not the web:
--   GET http://<serverdomain>/s?wd=<keyword>&pn=<first item, 0-based>
-- and scrapes it. The page marks its parts like a search engine's results page:
--   <span class="nums">TOTAL</span>
--   <a class="result" href="PAGE" data-src="v.youku.com" data-site="SITE" data-duration="45:00"
--      data-pic="PIC">TITLE</a>        (hits; data-src is the site the hit is shown under)
--   <a class="sc" href="PAGE" data-pic="PIC">TITLE</a>      (special content)
--   <a class="rs" href="...">KEYWORD</a>                      (related searches)
-- Each function takes and returns a JSON string.
local common = require('common')
local M = {}

local function host()
  local setting = luajava.bindClass('com.belnovio.android.common.BaseSetting')
  return setting:getConfig('serverdomain', '127.0.0.1')
end

local function results_page(kw, pn)
  local encoder = luajava.bindClass('java.net.URLEncoder')
  local url = 'http://' .. host() .. '/s?wd=' .. encoder:encode(kw, 'UTF-8') .. '&pn=' .. (pn or 0)
  return pcall(common.get, url)
end

local function anchors(body, class)
  local list = {}
  for attrs, title in body:gmatch('<a%s([^>]*)>(.-)</a>') do
    if common.attr(attrs, 'class') == class then
      list[#list + 1] = {attrs = attrs, title = common.text(title)}
    end
  end
  return list
end

local function failed(msg)
  return common.encode({code = 6, msg = msg})
end

-- {"kw","pn"} -> {"code":0,"total":N,"sr":[{"title","url","srcShortUrl","srcShortUrlExt","duration","pic"}]}
function M.getSearchResult(input)
  local kw, pn = common.field(input, 'kw'), common.field(input, 'pn')
  local ok, body = results_page(kw, pn)
  if not ok then return failed('search failed: ' .. tostring(body)) end
  local sr = {__array = true}
  for _, a in ipairs(anchors(body, 'result')) do
    sr[#sr + 1] = {
      title = a.title,
      url = common.attr(a.attrs, 'href'),
      srcShortUrl = common.attr(a.attrs, 'data-src') or '',
      srcShortUrlExt = common.attr(a.attrs, 'data-site') or '',
      duration = common.attr(a.attrs, 'data-duration') or '',
      pic = common.attr(a.attrs, 'data-pic') or '',
    }
  end
  local total = tonumber(body:match('<span class="nums">%D*(%d+)')) or #sr
  return common.encode({code = 0, total = total, sr = sr})
end

-- {"kw"} -> {"code":0,"sc":[{"title","url","pic"}]}
function M.getSpecialResult(input)
  local ok, body = results_page(common.field(input, 'kw'), 0)
  if not ok then return failed('search failed: ' .. tostring(body)) end
  local sc = {__array = true}
  for _, a in ipairs(anchors(body, 'sc')) do
    sc[#sc + 1] = {title = a.title, url = common.attr(a.attrs, 'href'), pic = common.attr(a.attrs, 'data-pic') or ''}
  end
  return common.encode({code = 0, sc = sc})
end

-- {"kw"} -> {"code":0,"kw":[{"title"}]}
function M.getRlinksResult(input)
  local ok, body = results_page(common.field(input, 'kw'), 0)
  if not ok then return failed('search failed: ' .. tostring(body)) end
  local kws = {__array = true}
  for _, a in ipairs(anchors(body, 'rs')) do
    kws[#kws + 1] = {title = a.title}
  end
  return common.encode({code = 0, kw = kws})
end

return M
