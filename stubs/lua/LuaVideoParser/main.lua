-- Stand-in for the maker's Lua parser package LuaVideoParser.pkg (can't be had). Defines the two
-- functions LuaParser calls, each taking and returning a JSON string:
--   can_parse({"url","vd"})   -> "true" when the page holds media links, else "false"
--   parse_video({"url","vd"}) -> {"code":0,"msg":"ok","list":[{"url","vd"}]}
-- A media link is an href or src ending in .mp4, .m3u8 or .flv; its vd (VideoDefinition ordinal)
-- is the definition its link names, else the one asked for.
local common = require('common')

local pages = {}   -- url -> body of the last pages read on this engine

local function page(url)
  if pages[url] == nil then
    local ok, body = pcall(common.get, url)
    if not ok then return nil, tostring(body) end
    pages = {[url] = body}
  end
  return pages[url]
end

local hints = {
  {'4k', 7}, {'1080', 5}, {'bluray', 6}, {'\232\147\157\229\133\137', 6}, {'720', 4},
  {'hd2', 3}, {'\232\182\133\230\184\133', 3}, {'[^%w]hd[^%w]', 2}, {'\233\171\152\230\184\133', 2},
  {'[^%w]sd[^%w]', 1}, {'\230\160\135\230\184\133', 1},
}

local function definition(label, wanted)
  label = ' ' .. label:lower():gsub('https?://[^/"\']*', '') .. ' '
  for _, h in ipairs(hints) do
    if label:find(h[1]) then return h[2] end
  end
  return wanted
end

local function base_of(url)
  return url:match('^(https?://[^/]+)'), url:match('^(.*/)')
end

local function links(url, body, wanted)
  local list, seen = {}, {}
  local root, dir = base_of(url)
  for tag, after in body:gmatch('(<[^>]+>)([^<]*)') do
    for _, name in ipairs({'href', 'src'}) do
      local link = common.attr(tag:sub(2), name)
      if link then
        local path = link:match('^[^?#]*'):lower()
        if path:match('%.mp4$') or path:match('%.m3u8$') or path:match('%.flv$') then
          link = link:gsub('&amp;', '&')
          if not link:match('^https?://') then
            link = (link:sub(1, 1) == '/') and (root .. link) or (dir .. link)
          end
          if not seen[link] then
            seen[link] = true
            list[#list + 1] = {url = link, vd = definition(tag .. after, wanted)}
          end
        end
      end
    end
  end
  return list
end

function can_parse(input)
  local url = common.field(input, 'url')
  if not url or not url:match('^https?://') then return 'false' end
  local body = page(url)
  return tostring(body ~= nil and #links(url, body, 0) > 0)
end

function parse_video(input)
  local url = common.field(input, 'url')
  local wanted = common.field(input, 'vd') or 0
  local body, err = page(url)
  if not body then return common.encode({code = 6, msg = 'can not load page: ' .. err}) end
  local list = links(url, body, wanted)
  pages = {}
  list.__array = true
  return common.encode({code = 0, msg = 'ok', list = list})
end
