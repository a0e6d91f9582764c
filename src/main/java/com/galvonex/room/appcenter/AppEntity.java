package com.galvonex.room.appcenter;

public class AppEntity {
}
