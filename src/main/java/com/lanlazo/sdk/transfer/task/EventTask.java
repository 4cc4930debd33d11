/*
 * Runs a TaskLoop whose task is a VersionCheckTask. dispatchEvent first lets the base class handle
 * every event, and then, for state 522 only, walks the receivers to pick out EventObserver
 * instances.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.VersionCheckTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public final class EventTask extends TaskLoop{
    /**
     * A marker subclass of Receiver with no members of its own; observers are found by the
     * instanceof test below.
     */
    public static final class EventObserver extends Receiver{}

    @Override

    protected final void dispatchEvent(int code, int state, Object result)
    {
        super.dispatchEvent(code, state, result);

        if(state == 522)
        {
            for(Receiver receiver : receivers){
                EventObserver observer = (receiver instanceof EventObserver) ? (EventObserver) receiver : null;
                if(observer != null){
                    // nothing is delivered to observers for this state
                }
            }
        }
    }

    @Override
    protected final BaseTask createTask()
    {
        return new VersionCheckTask(context);
    }

}
