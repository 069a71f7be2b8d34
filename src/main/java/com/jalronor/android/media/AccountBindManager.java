/*
 * Runs a timed account-binding check and dispatches web-client commands. A daemon Timer runs a
 * polling task after a delay while the enabled flag is set. refresh turns checking off and fires
 * an async GET built from whatever setBindUrl last stored, and release stops everything and drops
 * the listener and URL. Separately, the static handleCommand routes text commands to activities,
 * config or the EventBus, and uses findActivityContext to reach the bind screen.
 */
package com.jalronor.android.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.molibaby.android.R;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.AccountBindAcitvity;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.activity.TestServerInterfaceActivity;
import com.jalronor.android.activity.WebVideoInfoActivity;
import com.jalronor.android.activity.WebVideoUrlParserActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.view.widget.SimpleDialog;

import java.util.ArrayList;
import java.util.Timer;

public final class AccountBindManager {

    /**
     * Value of config_accountbind_check_interval, or 5000 when that key is absent; it is fixed
     * once the constructor runs.
     */
    final int checkInterval;
    Timer timer;
    String bindUrl;
    boolean enabled;
    StatusListener listener;
    String pendingUrl;

    public AccountBindManager(StatusListener listener) {
        pendingUrl = null;
        this.listener = listener;
        cancelTimer();
        checkInterval = ApiUrls.getConfigInt("config_accountbind_check_interval", 5000);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    // Restarts the check timer only while checking is enabled
    static void rescheduleCheck(AccountBindManager manager, int delay) {
        if(manager.enabled) {
            manager.cancelTimer();
            // The timer is a daemon (argument true), so a pending check never keeps the process
            // alive, and the old timer is cancelled first so only one check is queued.
            manager.timer = new Timer(true);
            manager.timer.schedule(new PollTimerTask(manager), delay);
        }
    }

    // Runs a command sent by the web client
    static void handleCommand(String name, String arg) {
        Utility.LogD("my", "cmd name = " + name + " arg = " + arg);
        findActivityContext();
        // findActivityContext also finishes every activity above the bind screen, so calling it
        // clears those screens; its result is null when no live bind activity is found.
        Context context = findActivityContext();
        // Command names match case-insensitively, and unknown names do nothing.
        if("videoinfo".equalsIgnoreCase(name)) {
            int videoId = Utility.parseInt(arg);
            // Ids of zero or less are ignored.
            if(videoId > 0) {
                if(context == null)
                    context = Utility.getCurrentContext();
                // Unlike the other commands, videoinfo throws when no context can be found instead
                // of returning quietly.
                if(context == null)
                    throw new NullPointerException("current context is null!");
                // Any open PlayerActivity instance is finished before the info screen starts.
                if(PlayerActivity.getInstance() != null) PlayerActivity.getInstance().finish();
                Intent intent = new Intent(context, WebVideoInfoActivity.class);
                intent.putExtra("webVideoId", videoId);
                intent.putExtra("fromusercmd", true);
                context.startActivity(intent);
            }
        } else if("setting".equalsIgnoreCase(name)) {
            // The arg is split at the first comma only: "a,b,c" sets key "a" to "b,c". An arg
            // without a comma is ignored.
            if(!Utility.stringIsEmpty(arg) && arg.indexOf(",") >= 0) {
                int separatorIdx = arg.indexOf(",");
                ApiUrls.setConfig(arg.substring(0, separatorIdx), arg.substring(separatorIdx + 1));
            }
        } else if("pageurl".equalsIgnoreCase(name)) {
            if(context == null)
                context = Utility.getCurrentContext();
            if(context != null && !Utility.stringIsEmpty(arg)) {
                Intent intent = new Intent(context, WebVideoUrlParserActivity.class);
                intent.putExtra("webvideoName", "webclient test for pageurl parser");
                intent.putExtra("testpageurl", arg);
                context.startActivity(intent);
            }
        } else if("playvideourl".equalsIgnoreCase(name)) {
            if(!Utility.stringIsEmpty(arg)) {
                PlayItem item = new PlayItem();
                item.title = "webclient test for playvideourl";
                item.url = arg;
                // Both play commands hand the built item to subscribers of
                // "notify_playactivity_begin" instead of starting an activity, with null as the
                // second argument.
                EventBus.getInstance().post("notify_playactivity_begin", null, item);
            }
        } else if("playliveurl".equalsIgnoreCase(name)) {
            if(!Utility.stringIsEmpty(arg)) {
                LiveChannel channel = new LiveChannel();
                channel.channelId = "";
                channel.title = "webclient test for playlivevideourl";
                channel.url = arg;
                EventBus.getInstance().post("notify_playactivity_begin", null, channel);
            }
        } else if("testapi".equalsIgnoreCase(name)) {
            if(context == null)
                context = Utility.getCurrentContext();
            if(context != null)
                context.startActivity(new Intent(context, TestServerInterfaceActivity.class));
        }
    }

    /**
     * purge drops cancelled tasks from the queue, and nulling the field makes repeat calls no-ops.
     */
    final void cancelTimer() {
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    // Finds the account bind activity and finishes every activity opened above it
    static Context findActivityContext() {
        ArrayList contextList;
        int contextListSize;
        int contextIdx;
        Context context;
        try {
            // Walks the list front to back and stops at the first AccountBindAcitvity. context
            // stays null if that activity is finishing, but contextIdx still marks where it sits.
            contextList = Utility.getContextList();
            if(contextList == null || contextList.size() == 0)
                return null;
            contextListSize = contextList.size();
            contextIdx = 0;
            context = null;
            while(contextIdx < contextListSize) {
                Context candidate = (Context)contextList.get(contextIdx);
                if(candidate != null && candidate instanceof AccountBindAcitvity) {
                    if(!((Activity)candidate).isFinishing())
                        context = candidate;
                    break;
                }
                contextIdx++;
            }
            // When the bind activity is the last entry nothing sits above it, so the method
            // returns without finishing anything; for example, size 3 with the match at index 2.
            if(contextIdx == contextListSize - 1)
                return context;
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Entries are read from a copy taken before any finish call, so they come from a fixed
            // snapshot.
            ArrayList newContextList = new ArrayList(contextList);
            // For example, [Main, Bind, Detail, Player] gives contextIdx 1, so Detail and Player
            // are finished and Bind is returned.
            for(int candidateIdx = contextIdx + 1; candidateIdx < contextListSize; candidateIdx++) {
                Context candidateContext = (Context)newContextList.get(candidateIdx);
                if(candidateContext != null && 
                        candidateContext instanceof Activity)
                    ((Activity)candidateContext).finish();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public final void refresh() {
        // Checking is turned off first so rescheduleCheck refuses to queue another check. The
        // timer is then cancelled, and the GET is sent without waiting for a response.
        setEnabled(false);
        cancelTimer();
        HttpRequest.asyncGet(ApiUrls.getBindingUrl(bindUrl, 2));
    }

    /**
     * Unlike rescheduleCheck, this ignores the enabled flag, so it queues a check even while
     * disabled; any earlier timer is cancelled first.
     */
    public final void scheduleCheck(int delay) {
        cancelTimer();
        timer = new Timer(true);
        timer.schedule(new PollingTask(this), delay);
    }

    /**
     * The positive button hands this manager and the activity to ClickHandler, while the second
     * button and the cancel listener get no handler.
     */
    public final void showCancelDialog(final Activity activity) {
        (new SimpleDialog(activity)).setMessage(R.string.accountbind_cancle).setPositiveButton(R.string.ok, new ClickHandler(this, activity)).setButton(R.id.DialogButton2, R.string.cancel, null).setCancelListener(null).show();
    }

    /**
     * Storing a new URL also clears pendingUrl.
     */
    public final void setBindUrl(String url) {
        bindUrl = url;
        pendingUrl = null;
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Leaves the manager disabled, with no timer, listener or URL.
     */
    public final void release() {
        setEnabled(false);
        cancelTimer();
        listener = null;
        bindUrl = null;
    }

    /**
     * Closes the given screen, if any, before refresh stops checking and sends the binding
     * request.
     */
    public final void finishAndRefresh(Activity activity) {
        if(activity != null)
            activity.finish();
        refresh();
    }
}
