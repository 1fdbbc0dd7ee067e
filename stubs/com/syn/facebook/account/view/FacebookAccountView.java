// Plain stand-in for the Facebook sign-in SDK's account view: no sign-in is offered, the holder
// stays signed out.
package com.syn.facebook.account.view;

public class FacebookAccountView {
}
