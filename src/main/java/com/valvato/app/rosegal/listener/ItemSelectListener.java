package com.valvato.app.rosegal.listener;

/**
 * Told which row of a choice dialog was picked; requestCode tells the dialogs apart.
 */
public interface ItemSelectListener {
    void onItemSelected(int requestCode, int which);
}
