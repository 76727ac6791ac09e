/* Stand-in for the pickerview library (not served by any registry here): OnOptionsSelectChangeListener. */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
