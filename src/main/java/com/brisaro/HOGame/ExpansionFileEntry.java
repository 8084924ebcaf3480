/*
 * An ExpansionFile record that also carries a label string, empty by default.
 */
package com.brisaro.HOGame;

class ExpansionFileEntry extends ExpansionFile
{	
	public String label = "";
}
