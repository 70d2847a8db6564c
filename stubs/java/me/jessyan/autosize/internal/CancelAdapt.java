// Stand-in for the screen-size adaptation library's marker: an activity marked with it is not adapted.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
