// Stand-in for EasyHttp's IRequestType: the body type an API or server asks for.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestType {

    BodyType getBodyType();
}
