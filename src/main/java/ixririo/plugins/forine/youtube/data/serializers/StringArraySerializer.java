/*
 * Turns a String array into one delimited string for storage and back again, through the
 * serializer and deserializer interfaces, with dataToString joining elements on DELIMITER and
 * stringToData splitting them.
 */
package ixririo.plugins.forine.youtube.data.serializers;

import ixririo.commons.sql.deserializers.ComplexDataDeserializer;
import ixririo.commons.sql.serializers.DataStringSerializer;

public class StringArraySerializer implements DataStringSerializer, ComplexDataDeserializer {

    private static final String DELIMITER = "/;/";
    
    @Override
    public String dataToString( Object data ) {
        // Null becomes an empty string, which stringToData reads back as null, as it does for an
        // empty array.
        if(data == null){
            return "";
        }
        StringBuilder result = new StringBuilder();
        
        // Any non-null value that is not a String[] throws ClassCastException here.
        String[] array = (String[]) data;

        for (String s : array) {
            result.append(s).append(DELIMITER);
        }

        if (array.length > 0) {
            // Removes the trailing delimiter, so {"a","b"} gives "a/;/b".
            result.setLength(result.length() - DELIMITER.length());
        }

        return result.toString();
    }

    @Override
    public String[] stringToData( String string ) {
        if (string != null && !string.isEmpty()) {
            // split takes a regex, but the delimiter has no special characters; trailing empty
            // elements are dropped, so "a/;/" gives {"a"}.
            return string.contains(DELIMITER) ? string.split(DELIMITER) : new String[]{string};
        }

        return null;
    }

    @Override
    public boolean requiredQuotes( Object data ) {
        return true;
    }

}
