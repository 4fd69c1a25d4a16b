/*
 * Pairs each dialect with the language_id and variant flag stored in dictionary rows.
 */
package com.VelbeVan.SpeakinPirate;

public enum LanguageEnum {

	UNUSED(0, false),
	AUSSIE(1, false),
	BRITISH(2, false),
	/**
	 * Shares id 2 with BRITISH; only isVariant tells them apart.
	 */
	BRITISHCOCKNEY(2, true),
	GANGSTA(3, false),
	IRISH(4, false),
	JAMAICAN(5, false),
	PIRATE(6, false),
	REDNECK(7, false),
	SCOTTISH(8, false),
	SWEDISH(9, false),
	LEET(10, false);
	
	public final int id;
	public final boolean isVariant;
	
	private LanguageEnum(int id, boolean isVariant){
		this.id = id;
		this.isVariant = isVariant;
	}
}
