// Stand-in for LitePal's LitePalSupport: the base of a class whose objects LitePal stores, one table per class.
package org.litepal.crud;

public class LitePalSupport {
}
