// Stand-in for EasyHttp's BodyType: how a request's fields are sent.
package com.hjq.http.model;

public enum BodyType {
    /** Form-encoded, or multipart when a field is a File. */
    FORM
}
