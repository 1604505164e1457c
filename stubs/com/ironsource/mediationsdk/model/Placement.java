/* Stand-in for the ironSource mediation SDK (no ad network is reachable here): every load reports no fill. */
package com.ironsource.mediationsdk.model;

public class Placement {
}
