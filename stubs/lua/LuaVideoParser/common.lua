-- Stand-in for part of the maker's Lua package LuaVideoParser.pkg (can't be had): helpers shared
-- by main.lua and baidu_search.lua. JSON in and out as strings; HTTP through LuaJ's luajava.
local M = {}

-- the string or number value of key in a flat JSON object, or nil
function M.field(json, key)
  local _, e = json:find('"' .. key .. '"%s*:%s*')
  if not e then return nil end
  local i = e + 1
  if json:sub(i, i) ~= '"' then
    return tonumber(json:match('^%-?%d+%.?%d*', i))
  end
  local out, n = {}, i + 1
  while n <= #json do
    local c = json:sub(n, n)
    if c == '"' then break end
    if c == '\\' then
      n = n + 1
      c = json:sub(n, n)
      if c == 'u' then
        local cp = tonumber(json:sub(n + 1, n + 4), 16)
        n = n + 4
        if cp < 0x80 then c = string.char(cp)
        elseif cp < 0x800 then c = string.char(0xC0 + math.floor(cp / 64), 0x80 + cp % 64)
        else c = string.char(0xE0 + math.floor(cp / 4096), 0x80 + math.floor(cp / 64) % 64, 0x80 + cp % 64) end
      else
        c = ({n = '\n', r = '\r', t = '\t', b = '\b', f = '\f'})[c] or c
      end
    end
    out[#out + 1] = c
    n = n + 1
  end
  return table.concat(out)
end

local function quote(s)
  return '"' .. s:gsub('[%c"\\]', function(c)
    return ({['"'] = '\\"', ['\\'] = '\\\\', ['\n'] = '\\n', ['\r'] = '\\r', ['\t'] = '\\t'})[c]
        or string.format('\\u%04x', c:byte())
  end) .. '"'
end

-- encodes strings, numbers, booleans and tables (a table with [1] is an array)
function M.encode(v)
  local t = type(v)
  if t == 'string' then return quote(v) end
  if t == 'number' then
    return (v == math.floor(v)) and string.format('%d', v) or tostring(v)
  end
  if t == 'boolean' then return tostring(v) end
  if t ~= 'table' then return 'null' end
  local parts = {}
  if v[1] ~= nil or v.__array then
    for _, x in ipairs(v) do parts[#parts + 1] = M.encode(x) end
    return '[' .. table.concat(parts, ',') .. ']'
  end
  for k, x in pairs(v) do
    if k ~= '__array' then parts[#parts + 1] = quote(tostring(k)) .. ':' .. M.encode(x) end
  end
  return '{' .. table.concat(parts, ',') .. '}'
end

-- the body of url as a string; errors on a failed request
function M.get(url)
  local stream = luajava.newInstance('java.net.URL', url):openStream()
  local scanner = luajava.newInstance('java.util.Scanner', stream, 'UTF-8')
  scanner:useDelimiter('\\A')
  local body = scanner:hasNext() and scanner:next() or ''
  scanner:close()
  return body
end

-- the value of attribute name in a tag's attribute text
function M.attr(attrs, name)
  name = name:gsub('%-', '%%-')
  return attrs:match('[%s^]' .. name .. '%s*=%s*"([^"]*)"') or attrs:match('^' .. name .. '%s*=%s*"([^"]*)"')
end

function M.text(html)
  html = html:gsub('<[^>]*>', '')
  return (html:gsub('&(%a+);', {amp = '&', lt = '<', gt = '>', quot = '"', nbsp = ' '}):gsub('&#39;', "'"))
end

return M
