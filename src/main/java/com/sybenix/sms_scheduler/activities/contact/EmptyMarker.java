/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sybenix.sms_scheduler.activities.contact;

class EmptyMarker {
}
