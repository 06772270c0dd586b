/*
 * Declares no members, so implementing classes gain only this type.
 */
package com.brilavex.common;

public  interface Marker
{
}
