// Stand-in for Braze's in-app message type (see com/braze/Braze.java).
package com.braze.models.inappmessage;

public interface IInAppMessage {
}
