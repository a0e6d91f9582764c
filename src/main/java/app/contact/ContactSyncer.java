package app.contact;

public class ContactSyncer {
}
