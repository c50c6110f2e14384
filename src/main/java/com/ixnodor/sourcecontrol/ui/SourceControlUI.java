package com.ixnodor.sourcecontrol.ui;

import com.ixnodor.sourcecontrol.SourceControl;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A SourceControl with its own menu actions. If getActions returns null, the manager uses its
 * default actions.
 */
public interface SourceControlUI extends SourceControl {

    /**
     * Get the Settings panel for the current source control implementation.
     * @return the settings panel
     */
    public SourceControlSettingsPanel getSettingsPanel();

    /**
     * Get the icon for the current source control implementation.
     */
    public Icon getIcon();

    /**
     * Get the actions for the source control ui.
     */
    public Action [] getActions();

}
