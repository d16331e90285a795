// Stand-in for Umeng social's RequestType: the kind of service s.a(descriptor, type) hands out.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
