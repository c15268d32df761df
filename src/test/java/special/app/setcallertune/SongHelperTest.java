/*
 * Robolectric tests for the song catalogue database: setup inserts the built-in catalogue, and
 * each test reads it back by category, name or show name, toggles the favourite flag, or adds and
 * wipes rows. Favourite flags are stored and compared as the strings "1" and "0". Show names are
 * matched exactly, leading space included, while names are lowercase with no spaces.
 */
package special.app.setcallertune;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import special.app.setcallertune.sqLite.Item;
import special.app.setcallertune.sqLite.SongHelper;
import special.app.setcallertune.sqLite.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SongHelperTest {
    SongHelper songHelper;

    @Before
    public void seed() {
        songHelper = new SongHelper(RuntimeEnvironment.getApplication());
        // Each test starts from the full seeded catalogue of 75 songs in category "1".
        songHelper.insertSongs();
    }

    @Test
    public void favouritesAreMarkedAndClearedByShowName() {
        // Favourites are marked by show name, but the flag can then be read back by either key.
        songHelper.addFavourites(" Mercy Badshah");
        assertEquals("1", songHelper.getFavByShowName(" Mercy Badshah"));
        assertEquals("1", songHelper.getFavByName("mercybadshah"));
        assertEquals(Collections.singletonList("mercybadshah"), songHelper.getNameByFavourites("1"));
        assertEquals(Collections.singletonList(" Mercy Badshah"), songHelper.getShowNameByFavourites("1"));

        songHelper.removeFavourites(" Mercy Badshah");
        assertEquals("0", songHelper.getFavByName("mercybadshah"));
        assertTrue(songHelper.getNameByFavourites("1").isEmpty());
    }

    @Test
    public void showNameMatchesOnlyWithItsLeadingSpace() {
        // Without the leading space the show name matches no row, so no favourite is set and each
        // lookup returns null or an empty list.
        songHelper.addFavourites("Mercy Badshah");
        assertTrue(songHelper.getShowNameByFavourites("1").isEmpty());
        assertNull(songHelper.getNameByShowName("Mercy Badshah"));
        assertNull(songHelper.getFavByShowName("Mercy Badshah"));
        assertEquals("mercybadshah", songHelper.getNameByShowName(" Mercy Badshah"));
    }

    @Test
    public void lookUpsByCategoryAndShowName() {
        List<String> names = songHelper.getNameByCat("1");
        assertEquals(75, names.size());
        // Names come back in alphabetical order, starting at "aankhhaibhari" and "aashiqui2".
        assertEquals(Arrays.asList("aankhhaibhari", "aashiqui2"), names.subList(0, 2));
        // Index 74 is the last of the 75 show names.
        assertEquals("Zubi dubi", songHelper.getShowNameByCat("1").get(74));
        assertEquals("dhoom", songHelper.getNameByShowName("Dhoom"));
        assertEquals(75, songHelper.getAllSongs().size());
        assertEquals("0", songHelper.getAllSongs().get(0).getFavourite());

        List<Item> items = songHelper.getItemByCat("1");
        // An item's file name is its name with ".mp3" added.
        assertEquals("aankhhaibhari.mp3", items.get(0).fileName);
        assertEquals(1, items.get(0).invisibleChildren.get(0).type);
    }

    @Test
    public void namesThatAreNotThereGiveNothing() {
        assertNull(songHelper.getFavByName("nosuchtone"));
        assertNull(songHelper.getNameByShowName("No such tone"));
        assertTrue(songHelper.getNameByCat("2").isEmpty());
        assertTrue(songHelper.getItemByCat("2").isEmpty());
    }

    @Test
    public void insertAndDeleteAll() {
        // With 75 seeded rows, the new row comes back as 76.
        assertEquals(76, songHelper.insertData(new Songs("extra", "2", "0", "Extra")));
        assertEquals(Collections.singletonList("Extra"), songHelper.getShowNameByCat("2"));
        // The return value is the number of rows removed: the 75 seeded plus the one just
        // inserted.
        assertEquals(Integer.valueOf(76), songHelper.deleteAllSongs());
        assertTrue(songHelper.getAllSongs().isEmpty());
    }
}
