/*
 * Declares an empty class that has no members.
 */
package com.renvinor.magazine.cover.creator;

public class MyTouchListener
{

}
