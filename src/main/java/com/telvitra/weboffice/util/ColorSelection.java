/*
 * Holds a fixed table of named colours with their red, green and blue values, and helpers that
 * read that table. Each table row is one string of the form "Name, R, G, B". getColors walks every
 * row and splits it into a trimmed name and three trimmed decimal components. getHexValue turns
 * one such decimal component into a two-digit lowercase hex pair, the form used in colour codes
 * such as "ff8c00". main only builds an instance and runs getColors, so the class keeps no state
 * beyond the table itself.
 */
package com.telvitra.weboffice.util;

import java.util.StringTokenizer;

public class ColorSelection {
        
        /**
         * The constructor has package access, so only code in com.telvitra.weboffice.util,
         * including main below, can create an instance; it sets up nothing because the table is
         * built by its field initializer.
         */
        ColorSelection() {
                
        }
        
        /**
         * Each entry packs a colour name, padded with spaces, followed by three comma-separated
         * decimal channels from 0 to 255 in red, green, blue order, e.g. "Black , 0, 0, 0". The
         * entries are sorted alphabetically by name. Any code that parses a row relies on exactly
         * four comma-separated fields and no comma inside the name. The array is public and not
         * final, so callers can read or replace rows directly.
         */
        public String[] m_Color = {
                "AliceBlue                      ,240, 248, 255",
                "AntiqueWhite                   ,250, 235, 215",
                "Aquamarine                     ,127, 255, 212",
                "Azure                          ,240, 255, 255",
                "Beige                          ,245, 245, 220",
                "Bisque                         ,255, 228, 196",
                "Black                          ,  0,   0,   0",
                "BlanchedAlmond                 ,255, 235, 205",
                "Blue                           ,  0,   0, 255",
                "BlueViolet                     ,138,  43, 226",
                "Brown                          ,165,  42,  42",
                "Burlywood                      ,222, 184, 135",
                "CadetBlue                      , 95, 158, 160",
                "Chartreuse                     ,127, 255,   0",
                "Chocolate                      ,210, 105,  30",
                "Coral                          ,255, 127,  80",
                "CornflowerBlue                 ,100, 149, 237",
                "Cornsilk                       ,255, 248, 220",
                "Cyan                           ,  0, 255, 255",
                "DarkGoldenrod                  ,184, 134,  11",
                "DarkGreen                      ,  0, 100,   0",
                "DarkKhaki                      ,189, 183, 107",
                "DarkOliveGreen                 , 85, 107,  47",
                "DarkOrange                     ,255, 140,   0",
                "DarkOrchid                     ,153,  50, 204",
                "DarkSalmon                     ,233, 150, 122",
                "DarkSeaGreen                   ,143, 188, 143",
                "DarkSlateBlue                  , 72,  61, 139",
                "DarkSlateGray                  , 47,  79,  79",
                "DarkTurquoise                  ,  0, 206, 209",
                "DarkViolet                     ,148,   0, 211",
                "DeepPink                       ,255,  20, 147",
                "DeepSkyBlue                    ,  0, 191, 255",
                "DodgerBlue                     , 30, 144, 255",
                "Firebrick                      ,178,  34,  34",
                "FloralWhite                    ,255, 250, 240",
                "ForestGreen                    , 34, 139,  34",
                "Gainsboro                      ,220, 220, 220",
                "GhostWhite                     ,248, 248, 255",
                "Gold                           ,255, 215,   0",
                "Goldenrod                      ,218, 165,  32",
                "Gray                           ,190, 190, 190",
                "Green                          ,  0, 255,   0",
                "GreenYellow                    ,173, 255,  47",
                "Honeydew                       ,240, 255, 240",
                "HotPink                        ,255, 105, 180",
                "IndianRed                      ,205,  92,  92",
                "Ivory                          ,255, 255, 240",
                "Khaki                          ,240, 230, 140",
                "Lavender                       ,230, 230, 250",
                "LavenderBlush                  ,255, 240, 245",
                "LawnGreen                      ,124, 252,   0",
                "LemonChiffon                   ,255, 250, 205",
                "LightBlue                      ,173, 216, 230",
                "LightCoral                     ,240, 128, 128",
                "LightCyan                      ,224, 255, 255",
                "LightGoldenrod                 ,238, 221, 130",
                "LightGoldenrodYellow           ,250, 250, 210",
                "LightGray                      ,211, 211, 211",
                "LightPink                      ,255, 182, 193",
                "LightSalmon                    ,255, 160, 122",
                "LightSeaGreen                  , 32, 178, 170",
                "LightSkyBlue                   ,135, 206, 250",
                "LightSlateBlue                 ,132, 112, 255",
                "LightSlateGray                 ,119, 136, 153",
                "LightSteelBlue                 ,176, 196, 222",
                "LightYellow                    ,255, 255, 224",
                "LimeGreen                      , 50, 205,  50",
                "Linen                          ,250, 240, 230",
                "Magenta                        ,255,   0, 255",
                "Maroon                         ,176,  48,  96",
                "MediumAquamarine               ,102, 205, 170",
                "MediumBlue                     ,  0,   0, 205",
                "MediumOrchid                   ,186,  85, 211",
                "MediumPurple                   ,147, 112, 219",
                "MediumSeaGreen                 , 60, 179, 113",
                "MediumSlateBlue                ,123, 104, 238",
                "MediumSpringGreen              ,  0, 250, 154",
                "MediumTurquoise                , 72, 209, 204",
                "MediumVioletRed                ,199,  21, 133",
                "MidnightBlue                   , 25,  25, 112",
                "MintCream                      ,245, 255, 250",
                "MistyRose                      ,255, 228, 225",
                "Moccasin                       ,255, 228, 181",
                "NavajoWhite                    ,255, 222, 173",
                "NavyBlue                       ,  0,   0, 128",
                "OldLace                        ,253, 245, 230",
                "OliveDrab                      ,107, 142,  35",
                "Orange                         ,255, 165,   0",
                "OrangeRed                      ,255,  69,   0",
                "Orchid                         ,218, 112, 214",
                "PaleGoldenrod                  ,238, 232, 170",
                "PaleGreen                      ,152, 251, 152",
                "PaleTurquoise                  ,175, 238, 238",
                "PaleVioletRed                  ,219, 112, 147",
                "PapayaWhip                     ,255, 239, 213",
                "PeachPuff                      ,255, 218, 185",
                "Peru                           ,205, 133,  63",
                "Pink                           ,255, 192, 203",
                "Plum                           ,221, 160, 221",
                "PowderBlue                     ,176, 224, 230",
                "Purple                         ,160,  32, 240",
                "Red                            ,255,   0,   0",
                "RosyBrown                      ,188, 143, 143",
                "RoyalBlue                      , 65, 105, 225",
                "SaddleBrown                    ,139,  69,  19",
                "Salmon                         ,250, 128, 114",
                "SandyBrown                     ,244, 164,  96",
                "SeaGreen                       , 46, 139,  87",
                "Seashell                       ,255, 245, 238",
                "Sienna                         ,160,  82,  45",
                "SkyBlue                        ,135, 206, 235",
                "SlateBlue                      ,106,  90, 205",
                "SlateGray                      ,112, 128, 144",
                "Snow                           ,255, 250, 250",
                "SpringGreen                    ,  0, 255, 127",
                "SteelBlue                      , 70, 130, 180",
                "Tan                            ,210, 180, 140",
                "Thistle                        ,216, 191, 216",
                "Tomato                         ,255,  99,  71",
                "Turquoise                      , 64, 224, 208",
                "Violet                         ,238, 130, 238",
                "VioletRed                      ,208,  32, 144",
                "Wheat                          ,245, 222, 179",
                "White                          ,255, 255, 255",
                "Yellow                         ,255, 255,   0",
                "YellowGreen                    ,154, 205,  50"
            };
        
        public void getColors()
        {
                // Rows are visited in array order, so they come out in the alphabetical order of
                // the table; an empty array would simply skip the loop.
                for ( int i=0; i < m_Color.length; i++ ) {
                        String sRow = m_Color[i];
                        // The comma is used only as a separator and is not returned as a token.
                        // The spaces around each value stay in the tokens, which is why every
                        // token is trimmed afterwards.
                        StringTokenizer sToken = new StringTokenizer(sRow, ",");
                        // Trimming removes the name padding and the space that aligns the numbers,
                        // e.g. "  0" becomes "0" and " 95" becomes "95", so the values can go
                        // straight to Integer.parseInt.
                        String sColorName = sToken.nextToken().trim();
                        String sRColor = sToken.nextToken().trim();
                        String sGColor = sToken.nextToken().trim();
                        // A row with fewer than four fields makes nextToken throw
                        // NoSuchElementException and ends the loop. Any fields after the fourth
                        // are never read.
                        String sBColor = sToken.nextToken().trim();
                }
                
        }
        
        /**
         * Integer.parseInt expects a plain decimal string without spaces, such as a trimmed
         * component from getColors; a string like " 95" or "abc" throws NumberFormatException.
         * Integer.toHexString gives lowercase hex without leading zeros, for example 255 gives
         * "ff" and 11 gives "b".
         */
        public String getHexValue(String sRColor) {
                String sValue = Integer.toHexString(Integer.parseInt(sRColor));
                // Only one-digit results, the values 0 to 15, get a leading zero, so 11 becomes
                // "0b" and 0 becomes "00". Values above 255 return more than two digits (256 gives
                // "100"), and negative input returns the 32-bit two's-complement form (-1 gives
                // "ffffffff").
                if ( sValue.length() < 2 ) {
                        return "0" + sValue;
                } else {
                        return sValue;
                }
        }
        
        /**
         * Creates an instance and runs one pass of getColors over the table; it writes nothing to
         * output.
         */
        public static void main(String[] args) {
                ColorSelection cs = new ColorSelection();
                cs.getColors();
        }

}
