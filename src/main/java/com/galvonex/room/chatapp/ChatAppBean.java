package com.galvonex.room.chatapp;

public class ChatAppBean {
}
