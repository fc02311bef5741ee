/*
 * Event carrying an EventTag and two optional untyped payloads.
 */
package com.obnotec.zliot.core

class MyEvent(val eventTag: EventTag, val obj1: Any? = null, val obj2: Any? = null) {

}
