// Stand-in for the Vivo push SDK (no push service here): a clicked notification.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
