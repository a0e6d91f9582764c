package com.galvonex.attendance.event;

/**
 * Posted on the bus when the network comes back, so attendance screens refresh.
 */
public class AttendNetworkEvent {
}
