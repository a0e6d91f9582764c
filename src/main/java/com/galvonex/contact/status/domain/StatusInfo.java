package com.galvonex.contact.status.domain;

public class StatusInfo {
}
