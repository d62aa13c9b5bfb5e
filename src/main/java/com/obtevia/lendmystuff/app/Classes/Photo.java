package com.obtevia.lendmystuff.app.Classes;

import com.parse.ParseClassName;
import com.parse.ParseObject;

// A class that corresponds to the Photo table in Parse; its "thumbnail" file is the item's picture
@ParseClassName("Photo")
public class Photo extends ParseObject {

}
