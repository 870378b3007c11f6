package app.analytics2;

import java.util.List;

import app.analytics.AnalyticsEvent;
import app.utils.BackgroundExecutor;
import listener.AnalyticsEventListener;

/**
 * event dispatcher
 */
public class EventDispatcher {
    private static volatile EventDispatcher instance = null;
    /**
     * The first call must come after AnalyticsManager.init; before that,
     * AnalyticsManager.getInstance() returns null and the constructor throws NullPointerException.
     */
    public static EventDispatcher getInstance(){
        if(instance == null){
            synchronized (EventDispatcher.class){
                if(instance == null){
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }
    private List<AnalyticsEventListener> channels;

    /**
     * Keeps a reference to AnalyticsManager's list rather than a copy; if that list was null at
     * creation, this dispatcher never sends anything.
     */
    private EventDispatcher(){
        // 初始化所有渠道信息
        channels = AnalyticsManager.getInstance().getChannels();
    }


    /**
     * 事件分发
     * @param event 事件
     * @param data 数据
     */
    public void dispatchEvent(int event,AnalyticsEvent data){
        // Listeners never receive null: a missing event becomes one empty AnalyticsEvent shared by
        // all channels.
        if(data==null) data = new AnalyticsEvent();
        // 未配置任何渠道
        if(channels==null) return;

        // One background task is submitted per channel; the caller does not wait, and an exception
        // inside one channel's task cannot stop the others being submitted.
        for(AnalyticsEventListener channel:channels){
            dispatchAsync(channel,event,data);
        }
    }

    /**
     * 异步分发
     */
    private void dispatchAsync(final AnalyticsEventListener channel,final int event,final AnalyticsEvent data){
        // Every task gets the same data instance, so a listener that changes it affects what the
        // other channels see.
        BackgroundExecutor.getInstance().execute(() -> dispatchOn(channel,event, data));
    }

    /**
     * 分发至channel
     */
    private void dispatchOn(AnalyticsEventListener channel, int event, AnalyticsEvent data){
        invokeChannel(channel,event,data);
    }

    /**
     * 调用Channel
     */
    private void invokeChannel(AnalyticsEventListener channel, int event, AnalyticsEvent data){
        // Codes outside 0 to 58, and codes 24 and 25, match no case and are dropped without error.
        switch (event){
            case 0:
                channel.onEvent0(data);
                break;
            case 1:
                channel.onEvent1(data);
                break;
            case 2:
                channel.onEvent2(data);
                break;
            case 3:
                channel.onEvent3(data);
                break;
            case 4:
                channel.onEvent4(data);
                break;
            case 5:
                channel.onEvent5(data);
                break;
            case 6:
                channel.onEvent6(data);
                break;
            case 7:
                channel.onEvent7(data);
                break;
            case 8:
                channel.onEvent8(data);
                break;
            case 9:
                channel.onEvent9(data);
                break;
            case 10:
                channel.onEvent10(data);
                break;
            case 11:
                channel.onEvent11(data);
                break;
            case 12:
                channel.onEvent12(data);
                break;
            case 13:
                channel.onEvent13(data);
                break;
            case 14:
                channel.onEvent14(data);
                break;
            case 15:
                channel.onEvent15(data);
                break;
            case 16:
                channel.onEvent16(data);
                break;
            case 17:
                channel.onEvent17(data);
                break;
            case 18:
                channel.onEvent18(data);
                break;
            case 19:
                channel.onEvent19(data);
                break;
            case 20:
                channel.onEvent20(data);
                break;
            case 21:
                channel.onEvent21(data);
                break;
            case 22:
                channel.onEvent22(data);
                break;
            case 23:
                channel.onEvent23(data);
                break;
            case 26:
                channel.onEvent26(data);
                break;
            case 27:
                channel.onEvent27(data);
                break;
            case 28:
                channel.onEvent28(data);
                break;
            case 29:
                channel.onEvent29(data);
                break;
            case 30:
                channel.onEvent30(data);
                break;
            // Event 31 is the only one whose handler takes no payload.
            case 31:
                channel.onEvent31();
                break;
            case 32:
                channel.onEvent32(data);
                break;
            case 33:
                channel.onEvent33(data);
                break;
            case 34:
                channel.onEvent34(data);
                break;
            case 35:
                channel.onEvent35(data);
                break;
            case 36:
                channel.onEvent36(data);
                break;
            case 37:
                channel.onEvent37(data);
                break;
            case 38:
                channel.onEvent38(data);
                break;
            case 39:
                channel.onEvent39(data);
                break;
            case 40:
                channel.onEvent40(data);
                break;
            case 41:
                channel.onEvent41(data);
                break;
            case 42:
                channel.onEvent42(data);
                break;
            case 43:
                channel.onEvent43(data);
                break;
            case 44:
                channel.onEvent44(data);
                break;
            case 45:
                channel.onEvent45(data);
                break;
            case 46:
                channel.onEvent46(data);
                break;
            case 47:
                channel.onEvent47(data);
                break;
            case 48:
                channel.onEvent48(data);
                break;
            case 49:
                channel.onEvent49(data);
                break;
            case 50:
                channel.onEvent50(data);
                break;
            case 51:
                channel.onEvent51(data);
                break;
            case 52:
                channel.onEvent52(data);
                break;
            case 53:
                channel.onEvent53(data);
                break;
            case 54:
                channel.onEvent54(data);
                break;
            case 55:
                channel.onEvent55(data);
                break;
            case 56:
                channel.onEvent56(data);
                break;
            case 57:
                channel.onEvent57(data);
                break;
            case 58:
                channel.onEvent58(data);
                break;
        }
    }
}
