/*
 * Form widget kinds, with NONE for no widget at all.
 */
package com.valrevio.pdf;

public enum WidgetType
{
    NONE,
    TEXT,
    LISTBOX,
    COMBOBOX,
    SIGNATURE;
}
