/*
 * Runs TV searches through the Lua parser on a worker pool and caches each keyword's results,
 * keeping only items whose domain contains one of the listed site domains. getCachedResult loops.
 * On a cache miss it fetches the first page, filters it and stores it. On a hit it returns the
 * cached result once that covers the requested page or the engine's total, and otherwise fetches
 * the next page and appends the filtered items to the same cached list. The async methods wrap the
 * source, callback and this manager in task objects and run them on the pool.
 */
package com.belnovio.android.plugin;

import android.util.Log;

import com.belnovio.android.util.ExpiringCache;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class TVSearchManager {
    /**
     * Static and shared by all instances; canParse matches item domains against it by substring.
     */
    static List<String> domainList = new ArrayList<>();
    private static final String kLogTag = TVSearchManager.class.getSimpleName();
    public static final int kMaxCachedResult = 100;
    public static final int kMaxCacheRetry = 10;
    public static final int KSearchStep = 20;

    private ThreadPoolExecutor mWorkPool;
    ExpiringCache mCache;

    
    public TVSearchManager(ThreadPoolExecutor workPool, ExpiringCache cache){
        mWorkPool = workPool;
        mCache = cache;

    }

    static {
        domainList.add("youku.com");
        domainList.add("tudou.com");
        domainList.add("sohu.com");
        domainList.add("letv.com");
        domainList.add("iqiyi.com");
        domainList.add("pptv.com");
        domainList.add("qq.com");
        domainList.add("pps.tv");
        domainList.add("cntv.cn");
        domainList.add("sina.com");
        domainList.add("m1905.com");
        domainList.add("1905.com");
        domainList.add("wasu.cn");
        domainList.add("56.com");
        domainList.add("ku6.com");
        domainList.add("ifeng.com");
        domainList.add("yunpan.cn");
        domainList.add("yunpan.360.cn");
        domainList.add("pan.baidu.com");
        domainList.add("kankan.com");
        domainList.add("opss.tv");
        domainList.add("hunantv.com");
        domainList.add("jalronor.cn");
        domainList.add("moliv.cn");
        domainList.add("163.com");
        domainList.add("126.com");
        domainList.add("zjstv.com");
        domainList.add("mtime.com");
        domainList.add("yinyuetai.com");
    }
    
    
    /**
     * retryCount counts fetches already made and virtual_size_begin counts items already filtered
     * out for this keyword. Both only grow inside the loop, and more than kMaxCacheRetry fetches,
     * ten, end it with ParserException code 6.
     */
    final ITVSearchResult getCachedResult(ITVSearchSource source, int retryCount, int virtual_size_begin){
        // checked exceptions are passed on without being declared
        try {
            int retry = retryCount;
            int virtual_size = virtual_size_begin;

            while(true){
                Log.d(kLogTag, "begin call getCachedResult");
                if(retry> kMaxCacheRetry)
                    throw new ParserException(6, "max cache retry");
        
                final String key = source.getKeyword();
                final int count = source.getPageCount();
                final int index = source.getPageNumber();
                if(Utility.stringIsEmpty(key))
                    throw new ParserException(6, "key empty");
                final String cacheKey = "TVSearchResult_" + key;
                
                Log.d(kLogTag, "Key: " + cacheKey + " index:" + index + " count:"+ count);
                Log.d(kLogTag, "be filtered count: " + virtual_size);
                Log.d(kLogTag, "retry: " + retry);

                // A miss also happens after ClearCacheBySearchKey or ClearAllCache for this
                // keyword.
                CachedTVSearchResult cached = (CachedTVSearchResult) mCache.get(cacheKey);
                
                if(cached==null){
                    ITVSearchResult result = null;
                    // The first fetch asks for count results from offset 0; filtered-out items are
                    // counted in virtual_size so later offsets skip past them.
                    result = new LuaParser(PluginFactory.single().getLuaPkgManager()).getResult(new CachedSearchPageSource(this, key, 0, count));
                    
                    List item_list = new ArrayList();
                    for( ITVSearchResultItem item : (List<ITVSearchResultItem>)result.getItems()){
                        if(canParse(item))
                            item_list.add(item);
                        else virtual_size ++;
                    }
                    cached = new CachedTVSearchResult(result.getTotal(), item_list);
                    mCache.put(cacheKey, cached);
                    // The loop then runs again, so the hit branch decides whether this first page
                    // is enough.
                    retry++;

                }else{
                    // This is the list object held by the cache entry, so appending below grows
                    // the cached result without another put.
                    List item_list = cached.getItems();
                    if(item_list==null)
                        throw new ParserException(6, "cached search item null");
                    
                    final int size = item_list.size();
                    Log.d(kLogTag, "cached size: " + size);

                    // Example: 30 kept items, page 11 and count 20 give 30 - 11 + 1 = 20, so the
                    // result is returned. Otherwise it returns once kept plus filtered items reach
                    // the total, since no more pages exist.
                    if(size - index + 1 >= count || size + virtual_size >= cached.getTotal())   //---------缓存已足够覆盖请求的页
                    { 
                        Log.d(kLogTag, "-- end call getCachedResult");
                        return cached;
                    }
                    else{ 
                        // Example: 15 kept and 5 filtered items make the next fetch start at
                        // offset 20.
                        final int begin = size + virtual_size;//--加上被过滤的数量
                        final CachedSearchPageSource pageSource = new CachedSearchPageSource(this, key, begin, count);//---page by page
                        ITVSearchResult result = new LuaParser(PluginFactory.single().getLuaPkgManager()).getResult(pageSource);
                        
                        // An empty page leaves the offset unchanged and only spends a retry, so
                        // repeated empty pages end at the retry limit.
                        if(result==null || result.getItems()==null || result.getItems().size()==0){
                            retry ++;                        
                        }else{
                            if(begin==0)
                                item_list.clear();
                            List items = result.getItems();
                            for(int i=0;i<items.size();i++){
                                ITVSearchResultItem item = (ITVSearchResultItem) items.get(i);
                                if(canParse(item))
                                    item_list.add(item);
                                else virtual_size ++;
                            }
                            
                            Log.d(kLogTag, virtual_size + " is filterd by domain list");
                            Log.d(kLogTag, "require more result");
                            retry ++;
                        }

                        continue;
                    }
                }
                
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public final void ClearAllCache(){
        mCache.clear();
    }
    
    /**
     * The key must be built exactly as in getCachedResult for the entry to be found.
     */
    public final void ClearCacheBySearchKey(String key, int count){
        final String cacheKey = "TVSearchResult_" + key;
        mCache.remove(cacheKey);
    }
    
    /**
     * 返回视频的相关搜索结果
     * */
    public final void asyncGetTVRelatedResult(ITVSearchSource source, 
            ITVSearchCallback callback){
        
        // When the pool is shut down and there is a callback, failure is reported on the calling
        // thread with code 6 instead of queuing the task; the same check opens the two methods
        // below.
        if(mWorkPool.isShutdown() && callback!=null){
            callback.parseFailed(source, new ParserException(6, "thread pool is down"));
            return;
        }
        
        final AsyncRelatedSearchTask task = 
                new AsyncRelatedSearchTask(this, source, callback);
        
        mWorkPool.execute(task);
    }
    
    public final void asyncGetTVSearchResult(ITVSearchSource source, 
            ITVSearchCallback callback){
        
        if(mWorkPool.isShutdown() && callback!=null){
            callback.parseFailed(source, new ParserException(6, "thread pool is down"));
            return;
        }
        
        final AsyncSearchTask task = 
                new AsyncSearchTask(this, source, callback);
        
        mWorkPool.execute(task);
    }
    
    public final void asyncGetTVSpecialSearchResult(ITVSearchSource source, 
            ITVSearchCallback callback){
        
        if(mWorkPool.isShutdown() && callback!=null){
            callback.parseFailed(source, new ParserException(6, "thread pool is down"));
            return;
        }
        
        final AsyncSpecialSearchTask task = 
                new AsyncSpecialSearchTask(this, source, callback);
        
        mWorkPool.execute(task);
    }

    /**
     * Matching is by substring of the lowercased domain, so v.youku.com matches youku.com; an
     * empty domain never passes.
     */
    protected final boolean canParse(ITVSearchResultItem item){
        String url = item.getDomain();

        if(!Utility.stringIsEmpty(url)){
            for(String domain : domainList){
                if(url.toLowerCase().indexOf(domain) >= 0)//---------------------能不能认出域，而不是url中有无。
                    return true;
            }
            
            return false;
        }
        else return false;
    }

    /**
     * The domain-filtered items gathered so far for one keyword, with the engine's total.
     */
    static class CachedTVSearchResult implements ITVSearchResult {
        private final long total;
        private final List items;

        CachedTVSearchResult(long total, List items) {
            this.total = total;
            this.items = items;
        }

        @Override
        public List getItems() {
            return items;
        }

        @Override
        public long getTotal() {
            return total;
        }
    }

    /**
     * T is erased, so the cast does nothing at runtime and thrown leaves unchanged, checked or
     * not. Declaring a RuntimeException return lets callers write throw rethrow(t), so the
     * compiler treats the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
