/*
 * Gson TypeToken subclass whose generic superclass carries ArrayList<SourcesData>, so the sources
 * JSON array can be read as a typed list.
 */
package com.obdarix.manga.screens;

import com.obdarix.manga.models.SourcesData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SourcesTypeToken extends TypeToken<ArrayList<SourcesData>> {
    final SourcesDialogClickListener outer;
    
    SourcesTypeToken(SourcesDialogClickListener outer) {
        this.outer = outer;        
    }
    
}
