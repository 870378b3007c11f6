package app.bridge;

import app.analytics.AnalyticsEvent;
import app.tracking.AnalyticsDispatcher;
import app.tracking.AnalyticsEventListener;

/**
 * Adapter that forwards each AnalyticsEventListener callback to the static AnalyticsDispatcher
 * handler with the same number. It passes this listener as the first argument. It holds no fields
 * and catches nothing, so an exception thrown by a handler reaches whoever fired the event.
 */
public class ForwardingListener implements AnalyticsEventListener {

    /**
     * Each onEventN must call handleEventN. When a callback is added, add the matching handler and
     * keep the numbers aligned. A crossed pair with identical signatures still compiles but sends
     * events to the wrong handler.
     */
    @Override
    public void onEventOne(AnalyticsEvent event) {
        // The event reference is passed on exactly as received. This class neither inspects nor
        // copies it, and a null event is forwarded as null.
        AnalyticsDispatcher.handleEventOne(this, event);
    }

    @Override
    public void onEventTwo(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwo(this, event);
    }

    @Override
    public void onEventThree(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThree(this, event);
    }

    @Override
    public void onEventFour(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFour(this, event);
    }

    @Override
    public void onEventFive(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFive(this, event);
    }

    @Override
    public void onEventSix(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventSix(this, event);
    }

    @Override
    public void onEventSeven(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventSeven(this, event);
    }

    @Override
    public void onEventEight(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventEight(this, event);
    }

    @Override
    public void onEventNine(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventNine(this, event);
    }

    /**
     * This is the only callback without an event argument, so only the listener is forwarded.
     */
    @Override
    public void onEventTen() {
        AnalyticsDispatcher.handleEventTen(this);
    }

    @Override
    public void onEventEleven(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventEleven(this, event);
    }

    @Override
    public void onEventTwelve(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwelve(this, event);
    }

    @Override
    public void onEventThirteen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirteen(this, event);
    }

    @Override
    public void onEventFourteen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFourteen(this, event);
    }

    @Override
    public void onEventFifteen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFifteen(this, event);
    }

    @Override
    public void onEventSixteen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventSixteen(this, event);
    }

    @Override
    public void onEventSeventeen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventSeventeen(this, event);
    }

    @Override
    public void onEventEighteen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventEighteen(this, event);
    }

    @Override
    public void onEventNineteen(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventNineteen(this, event);
    }

    @Override
    public void onEventTwenty(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwenty(this, event);
    }

    @Override
    public void onEventTwentyOne(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyOne(this, event);
    }

    @Override
    public void onEventTwentyTwo(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyTwo(this, event);
    }

    @Override
    public void onEventTwentyThree(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyThree(this, event);
    }

    @Override
    public void onEventTwentyFour(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyFour(this, event);
    }

    @Override
    public void onEventTwentyFive(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyFive(this, event);
    }

    @Override
    public void onEventTwentySix(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentySix(this, event);
    }

    @Override
    public void onEventTwentySeven(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentySeven(this, event);
    }

    @Override
    public void onEventTwentyEight(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyEight(this, event);
    }

    @Override
    public void onEventTwentyNine(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventTwentyNine(this, event);
    }

    @Override
    public void onEventThirty(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirty(this, event);
    }

    @Override
    public void onEventThirtyOne(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyOne(this, event);
    }

    @Override
    public void onEventThirtyTwo(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyTwo(this, event);
    }

    @Override
    public void onEventThirtyThree(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyThree(this, event);
    }

    @Override
    public void onEventThirtyFour(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyFour(this, event);
    }

    @Override
    public void onEventThirtyFive(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyFive(this, event);
    }

    @Override
    public void onEventThirtySix(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtySix(this, event);
    }

    @Override
    public void onEventThirtySeven(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtySeven(this, event);
    }

    @Override
    public void onEventThirtyEight(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyEight(this, event);
    }

    @Override
    public void onEventThirtyNine(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventThirtyNine(this, event);
    }

    @Override
    public void onEventForty(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventForty(this, event);
    }

    @Override
    public void onEventFortyOne(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyOne(this, event);
    }

    @Override
    public void onEventFortyTwo(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyTwo(this, event);
    }

    @Override
    public void onEventFortyThree(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyThree(this, event);
    }

    @Override
    public void onEventFortyFour(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyFour(this, event);
    }

    @Override
    public void onEventFortyFive(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyFive(this, event);
    }

    @Override
    public void onEventFortySix(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortySix(this, event);
    }

    @Override
    public void onEventFortySeven(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortySeven(this, event);
    }

    @Override
    public void onEventFortyEight(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyEight(this, event);
    }

    @Override
    public void onEventFortyNine(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFortyNine(this, event);
    }

    @Override
    public void onEventFifty(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFifty(this, event);
    }

    @Override
    public void onEventFiftyOne(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftyOne(this, event);
    }

    @Override
    public void onEventFiftyTwo(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftyTwo(this, event);
    }

    @Override
    public void onEventFiftyThree(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftyThree(this, event);
    }

    @Override
    public void onEventFiftyFour(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftyFour(this, event);
    }

    @Override
    public void onEventFiftyFive(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftyFive(this, event);
    }

    @Override
    public void onEventFiftySix(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftySix(this, event);
    }

    /**
     * This is the last callback. Like every method above, it adds no checks or ordering of its
     * own; whatever the dispatcher handler does is the whole effect.
     */
    @Override
    public void onEventFiftySeven(AnalyticsEvent event) {
        AnalyticsDispatcher.handleEventFiftySeven(this, event);
    }
}
