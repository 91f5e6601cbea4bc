/*
 * Carries no data; receivers react to this class being posted.
 */
package com.welbelix.baselib.listener

class IMServiceCloseEvent
