/*
 * An AbsEvent whose ok() does nothing, usable as a no-op event with or without a parent activity.
 */
package com.velberia.event;

import com.talravan.voiceengine.MainActivity;
import com.velberia.struct.AbsEvent;

public class DoNothingEvent extends AbsEvent
{
    public DoNothingEvent(MainActivity parent)
    {
        super(parent);
    }

    public DoNothingEvent()
    {
        super(null);
    }

    @Override
    public void ok()
    {

    }
}
