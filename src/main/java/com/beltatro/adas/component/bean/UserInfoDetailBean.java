package com.beltatro.adas.component.bean;

/**
 * Reply of app/user/getUserInfo. Nothing calls it yet, so it carries no fields.
 */
public class UserInfoDetailBean {
}
