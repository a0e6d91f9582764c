package com.galvonex.contact.domain;

public class PersonContactUIInfo {
}
