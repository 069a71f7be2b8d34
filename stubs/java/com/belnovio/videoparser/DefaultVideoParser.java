/*
 * Stand-in for the parser plugin com.belnovio.videoparser.DefaultVideoParser, which the app loads
 * from DefaultVideoParser.jar with a DexClassLoader (VideoParserPluginManager) and which can't be
 * had. It does what the app asks of it, on any page: it fetches the page and returns the media
 * links the page holds (href/src ending in .mp4, .m3u8 or .flv), each with the definition its link
 * names (4K, 1080, BluRay, 720, HD2, HD, SD), else the one asked for.
 */
package com.belnovio.videoparser;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IParserContext;
import com.belnovio.android.plugin.IVideoParser;
import com.belnovio.android.plugin.ParseResultImp;
import com.belnovio.android.plugin.ParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DefaultVideoParser implements IVideoParser {
    public static final int VERSION = 1;
    private static final Pattern LINK = Pattern.compile(
            "(?:href|src)\\s*=\\s*[\"']([^\"'<>]+?\\.(?:mp4|m3u8|flv)(?:\\?[^\"'<>]*)?)[\"']",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern HOST = Pattern.compile("https?://[^/\"']*");
    private static final Pattern HD = Pattern.compile("\\bhd\\b");
    private static final Pattern SD = Pattern.compile("\\bsd\\b");

    private boolean testZeroUrl = false;

    public DefaultVideoParser() {
    }

    @Override
    public IParseResult parse(IParseSource source) {
        List results = parse2(source, null);
        return results.isEmpty() ? null : (IParseResult) results.get(0);
    }

    @Override
    public List parse2(IParseSource source, IParserContext context) {
        String page = source.getParseSource();
        if (page == null || !(page.startsWith("http://") || page.startsWith("https://")))
            throw new ParserException(5, page, "not a web page: " + page);
        long start = System.currentTimeMillis();
        String html;
        try {
            html = new String(get(page), "UTF-8");
        } catch (IOException e) {
            throw new ParserException(6, page, "can not load page: " + e);
        }
        VideoDefinition wanted = source.getParseResolution();
        List<IParseResult> results = new ArrayList<IParseResult>();
        Set<String> seen = new LinkedHashSet<String>();
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            String link;
            try {
                link = new URL(new URL(page), m.group(1).replace("&amp;", "&")).toString();
            } catch (IOException e) {
                continue;
            }
            if (!seen.add(link))
                continue;
            if (testZeroUrl && link.contains(".m3u8") && !playable(link))
                continue;
            ParseResultImp result = new ParseResultImp(link);
            result.setVideoDefinition(definitionOf(label(html, m.start(), m.end()), wanted));
            result.setParsDuration(System.currentTimeMillis() - start);
            results.add(result);
        }
        if (context != null && context.getLoger() != null) {
            try {
                JSONObject log = new JSONObject();
                log.put("page", page);
                log.put("count", results.size());
                log.put("duration", System.currentTimeMillis() - start);
                context.getLoger().log(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (results.isEmpty())
            throw new ParserException(7, page, "no media link on page " + page);
        return results;
    }

    /** The link's tag and the text after it up to the next tag, lower case, without hosts. */
    private static String label(String html, int from, int to) {
        int begin = html.lastIndexOf('<', from);
        int close = html.indexOf('>', to);
        int end = close < 0 ? html.length() : html.indexOf('<', close);
        if (end < 0)
            end = html.length();
        return HOST.matcher(html.substring(begin < 0 ? from : begin, end)).replaceAll("").toLowerCase();
    }

    private static VideoDefinition definitionOf(String label, VideoDefinition wanted) {
        if (label.contains("4k"))
            return VideoDefinition.VideoDefinition_4K;
        if (label.contains("1080"))
            return VideoDefinition.VideoDefinition_1080P;
        if (label.contains("bluray") || label.contains("\u84dd\u5149"))
            return VideoDefinition.VideoDefinition_BluRay;
        if (label.contains("720"))
            return VideoDefinition.VideoDefinition_720P;
        if (label.contains("hd2") || label.contains("\u8d85\u6e05"))
            return VideoDefinition.VideoDefinition_HD2;
        if (HD.matcher(label).find() || label.contains("\u9ad8\u6e05"))
            return VideoDefinition.VideoDefinition_HD;
        if (SD.matcher(label).find() || label.contains("\u6807\u6e05"))
            return VideoDefinition.VideoDefinition_SD;
        return wanted != null ? wanted : VideoDefinition.VideoDefinition_SD;
    }

    private static boolean playable(String link) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode() < 400;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static byte[] get(String page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() >= 400)
                throw new IOException("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void setTestZeroUrlEnable(boolean enable) {
        testZeroUrl = enable;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }
}
