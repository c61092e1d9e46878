// Stand-in for OpenImage's MediaType: what an item is; NONE items are not shown.
package com.flyjingfish.openimagelib.enums;

public enum MediaType {
    IMAGE, VIDEO, NONE
}
