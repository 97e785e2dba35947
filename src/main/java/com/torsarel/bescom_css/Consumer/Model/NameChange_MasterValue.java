/*
 * Bundles three strings, a value, its name and its type, into one object that the constructor
 * fills and the getters and setters read or replace. No checks are made, so any of the three may
 * be null or empty.
 */
package com.torsarel.bescom_css.Consumer.Model;

public class NameChange_MasterValue {
    String _MasterValue;
    String _MasterName;
    String _Master_Type;

    public String get_MasterValue() {
        return _MasterValue;
    }

    public void set_MasterValue(String _MasterValue) {
        this._MasterValue = _MasterValue;
    }

    public String get_MasterName() {
        return _MasterName;
    }

    public void set_MasterName(String _MasterName) {
        this._MasterName = _MasterName;
    }

    public String get_Master_Type() {
        return _Master_Type;
    }

    public void set_Master_Type(String _Master_Type) {
        this._Master_Type = _Master_Type;
    }

    /**
     * Arguments are stored in the order value, name, type; all three are strings, so swapping them
     * still compiles.
     */
    public NameChange_MasterValue(String _MasterValue, String _MasterName, String _Master_Type) {
        this._MasterValue = _MasterValue;
        this._MasterName = _MasterName;
        this._Master_Type = _Master_Type;
    }
}
