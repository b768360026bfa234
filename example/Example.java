/*
 * Creates a repository in the folder named by the first argument, opens a database and a "pets"
 * collection in it, stores two objects and updates one, then prints every stored key with its
 * rebuilt value through a cursor.
 */
import com.alvator.core.api.WzBasicObject;
import com.alvator.core.api.WzCollection;
import com.alvator.core.api.WzDatabase;
import com.alvator.core.api.WzDatabaseResource;
import com.alvator.core.api.WzId;
import com.alvator.core.api.WzObjectCursor;
import com.alvator.core.api.WzRepository;

import java.io.File;
import java.util.Collections;

/**
 * The README's example: stores two objects in a new repository and prints them back.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Without an argument, args[0] throws ArrayIndexOutOfBoundsException before anything is
		// written.
		WzRepository repository = new WzRepository(new File(args[0]));
		WzDatabase database = repository.createDatabase(new WzDatabaseResource("shop", "admin", "secret"));
		WzCollection pets = database.createCollection("pets");
		pets.persist(new WzBasicObject(new WzId("cat"), Collections.singletonMap("legs", 4), java.util.HashMap.class));
		pets.persist(new WzBasicObject(new WzId("bird"), Collections.singletonMap("legs", 3), java.util.HashMap.class));
		// Merge on the existing key bird replaces legs 3 with 2, where a second persist of that
		// key would be refused.
		pets.merge(new WzBasicObject(new WzId("bird"), Collections.singletonMap("legs", 2), java.util.HashMap.class));
		WzObjectCursor cursor = pets.find();
		while (cursor.hasNext()) {
			WzBasicObject object = cursor.next();
			System.out.println(object.getId().getId() + " = " + object.toObject());
		}
	}

}
