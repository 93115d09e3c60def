/*
 * Wraps one static event bus and logs the class of each posted event and each registered object
 * before passing it to the bus.
 */
package com.milalor.juvomobilecore.dao;

import com.milalor.juvomobilecore.dao.events.OttoBusBase;
import com.milalor.juvomobilecore.util.JLog;
import com.squareup.otto.Bus;

public class OttoBus {
    public static final Bus bus;
    public static final OttoBus instance;


    static {
        bus = new Bus();
        instance = new OttoBus();
    }

    /**
     * The constructor is public, but every instance posts to and registers on the same static bus.
     */
    public OttoBus(){
        JLog.verbose("JUVO_BUS", "BUS ** NEW BUS CREATED! **");
    }

    public static OttoBus getInstance() {
        return instance;
    }

    public void postEvent(OttoBusBase event) {
        JLog.verbose("JUVO_BUS", "BUS EVENT:::" + event.getClass().getSimpleName());
        bus.post(event);
    }

    public void register(Object object) {
        JLog.verbose("JUVO_BUS", "BUS register:" + object.getClass().getSimpleName());
        bus.register(object);
    }

}
