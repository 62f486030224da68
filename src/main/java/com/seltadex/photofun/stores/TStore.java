/*
 * An empty class with no members, separate from the enum of the same name in the store package.
 */
package com.seltadex.photofun.stores;

public class TStore {
}
