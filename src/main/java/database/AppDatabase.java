package database;

public class AppDatabase {
}
