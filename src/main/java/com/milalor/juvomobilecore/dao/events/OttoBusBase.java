package com.milalor.juvomobilecore.dao.events;

/**
 * The type of every event posted on OttoBus.
 */
public abstract class OttoBusBase {
}
