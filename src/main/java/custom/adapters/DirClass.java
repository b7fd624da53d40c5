/*
 * Holds one folder's path and display name and orders folders by path and then name, both
 * descending, because compareTo compares the argument against this.
 */
package custom.adapters;

public class DirClass implements Comparable<DirClass> {
    public String fileName;
    public String path;

    @Override
    public int compareTo(DirClass dirClass) {
        if (dirClass.path.equals(path)) {
            return dirClass.fileName.compareTo(fileName);
        }
        return dirClass.path.compareTo(path);
    }

    public DirClass(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }
}
