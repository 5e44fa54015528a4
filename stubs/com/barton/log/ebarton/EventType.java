// Stand-in for com.barton.log.ebarton.EventType of the maker's analytics library "barton log"
// (not available): the category of an analytics event.
package com.barton.log.ebarton;

public enum EventType {
    SDK,
    LOGIN,
    PAY
}
