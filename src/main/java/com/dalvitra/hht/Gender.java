/*
 * Gender options for a profile, with UNDEFINE as a third value beside MALE and FEMALE.
 */
package com.dalvitra.hht;

enum Gender {
    MALE, FEMALE, UNDEFINE
}
