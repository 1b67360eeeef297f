/*
 * Empty marker interface with no methods.
 */
package com.sellevik.s2p.P2PSBase.http.api;

public interface IApi {
}
