/*
 * Stand-in for the host's property tab kinds. The plug-ins name no tab.
 */
package com.ez.common.ui.guielements;

public enum TabType {
}
